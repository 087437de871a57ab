/*
 * An image variant of multiple choice that reuses the parent's question list unchanged.
 */
package com.google.android.apps.primer.ix.vos;

public class IxMultipleImageVo extends IxMultipleChoiceVo {
}
