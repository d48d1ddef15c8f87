package com.ralvotor.whitelabel.catalog;

public class Magazine extends Document{

}
