/*
 * Adds nothing to IxVo and exists only as a separate subtype.
 */
package com.google.android.apps.primer.ix.vos;

public class IxTrueFalseVo extends IxVo {

}
