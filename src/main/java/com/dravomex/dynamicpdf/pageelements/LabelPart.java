package com.dravomex.dynamicpdf.pageelements;

/**
 * A part of a page numbering label's pattern: the literal text from start for length characters,
 * then the field the following token stands for, written in its numbering type.
 */
class LabelPart {

  final int start;
  final int length;
  final NumberingType numbering;
  final FieldKind kind;

  /** A part of literal text only. */
  LabelPart(int start, int length) {
    this(start, length, NumberingType.NONE, FieldKind.TEXT);
  }

  LabelPart(int start, int length, NumberingType numbering, FieldKind kind) {
    this.start = start;
    this.length = length;
    this.numbering = numbering;
    this.kind = kind;
  }

  /** A part whose number is written as the formatting character spec asks. */
  LabelPart(int start, int length, char spec, FieldKind kind) {
    this(start, length, NumberingType.fromSpec(spec), kind);
  }
}
