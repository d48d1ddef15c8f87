/*
 * Tags newspaper entries as their own Document subtype; it adds no members.
 */
package com.ralvotor.whitelabel.catalog;

public class Newspaper extends Document {
}
