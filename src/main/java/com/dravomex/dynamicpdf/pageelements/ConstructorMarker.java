package com.dravomex.dynamicpdf.pageelements;

/**
 * Marks the package-private constructors of the formatted-text lists, which take it as their last
 * argument.
 */
final class ConstructorMarker
{
}
