/*
 * Orders SectionHeaderAdapter sections by ascending rawPosition and treats equal raw positions as
 * equal. The sort in setSections relies on this order to compute header positions.
 */
package com.norrevik.fabi.adapter.item;

import java.util.Comparator;

public class SectionPositionComparator implements Comparator {
  final SectionHeaderAdapter adapter;
  public SectionPositionComparator(SectionHeaderAdapter adapter) {
    this.adapter = adapter;
  }

  public int compare(Object o1, Object o2) {
    SectionHeaderAdapter.Section s1 = (SectionHeaderAdapter.Section) o1;
    SectionHeaderAdapter.Section s2 = (SectionHeaderAdapter.Section) o2;

    int p1 = s1.rawPosition;
    int p2 = s2.rawPosition;

    if (p1 == p2) {
      return 0;
    }

    if (p1 < p2) {
      return -1;
    } else {
      return 1;
    }
  }
}
