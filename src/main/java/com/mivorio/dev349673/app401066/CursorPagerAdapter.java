/*
 * Fragment pager adapter backed by a Cursor whose rows carry an _id column; each page is a
 * fragment built from the row at its position. instantiateItem records which row id each page
 * object came from, and destroyItem forgets it. getItemPosition looks that id up in itemPositions
 * to report the page's current position. When itemPositions is null, or the id is absent, pages
 * report POSITION_NONE.
 */
package com.mivorio.dev349673.app401066;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class CursorPagerAdapter extends FragmentPagerAdapter {
  protected Context context;
  protected Cursor cursor;
  protected boolean cursorValid;
  protected int idColumn;
  protected SparseIntArray itemPositions;
  protected HashMap<Object, Integer> objectIds = new HashMap<Object, Integer>();

  public CursorPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
    super(fm);
    boolean valid = cursor != null;
    this.cursor = cursor;
    this.cursorValid = valid;
    this.context = context;
    // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks _id; with a null
    // cursor the column stays -1 and the count is 0.
    this.idColumn = valid ? cursor.getColumnIndexOrThrow("_id") : -1;
  }

  public abstract Fragment createFragment(Cursor cursor);

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    this.objectIds.remove(object);
    super.destroyItem(container, position, object);
  }

  @Override
  public int getCount() {
    return this.cursorValid ? this.cursor.getCount() : 0;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment item = null;
    if (this.cursorValid) {
      // The move result is ignored, so createFragment reads whatever row the cursor ends up on.
      this.cursor.moveToPosition(position);
      item = createFragment(this.cursor);
    }
    return item;
  }

  @Override
  public long getItemId(int position) {
    // When the cursor is null or the position is out of range, this falls back to the superclass
    // id, which is the position itself.
    return (this.cursorValid && this.cursor.moveToPosition(position))
        ? this.cursor.getInt(this.idColumn) : super.getItemId(position);
  }

  @Override
  public int getItemPosition(Object object) {
    Integer ref = this.objectIds.get(object);
    // itemPositions maps row id to page position. For example, a page from id 42 with entry 42→3
    // reports 3. A missing id gives POSITION_NONE, and the pager then removes that page.
    return (ref != null && this.itemPositions != null)
        ? this.itemPositions.get(ref.intValue(), POSITION_NONE) : POSITION_NONE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    if (this.cursorValid) {
      if (this.cursor.moveToPosition(position)) {
        int newId = this.cursor.getInt(this.idColumn);
        Object item = super.instantiateItem(container, position);
        this.objectIds.put(item, newId);
        return item;
      }
      // Unlike getItemId, an out-of-range position here is an error, not a fallback.
      throw new IllegalStateException("couldn\'t move cursor to position " + position);
    }
    throw new IllegalStateException("this should only be called when the cursor is valid");
  }
}
