/*
 * Data-binding mapper with an empty layout lookup that registers nothing itself and returns the
 * base-adapters mapper as its only dependency.
 */
package com.belrazo.ezmobilehybrid;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Capacity zero and never filled, so no layout is resolved here.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> list = new ArrayList<>(1);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return list;
  }
}
