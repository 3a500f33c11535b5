/*
 * Registers the app's data binding mapper. Its key-to-id table is created empty, and
 * collectDependencies returns a single dependency, the base adapters library's mapper, for the
 * binding framework to consult as well.
 */
package com.seldanor.movieneed;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray keyToId = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
