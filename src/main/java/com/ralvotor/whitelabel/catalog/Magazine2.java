package com.ralvotor.whitelabel.catalog;

/**
 * Magazine2 adds nothing to Document; the class only marks the type.
 */
public class Magazine2 extends Document {
}
