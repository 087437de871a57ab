package com.google.android.apps.primer.core;

import com.google.android.apps.primer.home.homelist.LaunchedItemVo;

/**
 * Implemented by list items that can be matched against a {@link LaunchedItemVo}.
 */
public interface ListItemMatchable  {
  /**
   * True when this item stands for the same launched item as vo.
   */
  boolean isMatch(LaunchedItemVo vo);

  /** @return the {@link LaunchedItemVo} that this {@link ListItemMatchable} represents */
  LaunchedItemVo toLaunchedItemVo();
}
