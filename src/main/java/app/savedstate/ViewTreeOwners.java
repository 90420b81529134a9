/*
 * Stores an owner on a view under ViewTagIds.viewTreeOwnerTag, replacing any earlier owner stored
 * under that key.
 */
package app.savedstate;

import android.view.View;

public abstract class ViewTreeOwners {

  public static final void setViewTreeOwner(View view, SavedStateOwner owner) {
    view.setTag(ViewTagIds.viewTreeOwnerTag, owner);
  }
}
