package com.ralvotor.whitelabel.catalog;

/**
 * Magazine adds nothing to Document; the class only marks the type.
 */
public class Magazine extends Document{

}
