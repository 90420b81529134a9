// Stand-in for AndroidX Data Binding's DataBinderMapper: maps layouts to bindings and names the
// mappers it depends on (none by default).
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
