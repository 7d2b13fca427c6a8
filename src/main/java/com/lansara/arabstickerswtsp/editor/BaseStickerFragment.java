/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.lansara.arabstickerswtsp.editor;

public class BaseStickerFragment  {

}
