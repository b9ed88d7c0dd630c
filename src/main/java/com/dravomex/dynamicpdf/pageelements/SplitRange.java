package com.dravomex.dynamicpdf.pageelements;

/**
 * A range from start to end that a split point finder tracks.
 */
class SplitRange {
  final SplitPointFinder finder;
  final float start;
  final float end;

  SplitRange(SplitPointFinder finder, float start, float end) {
    this.finder = finder;
    this.start = start;
    this.end = end;
  }
}
