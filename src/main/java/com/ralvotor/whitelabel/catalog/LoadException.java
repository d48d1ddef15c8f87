/*
 * Checked exception that carries a caller-supplied code string next to its message.
 */
package com.ralvotor.whitelabel.catalog;

public class LoadException extends Exception{
    String code;

    public LoadException(String code,String msg){
        super(msg);
        this.code=code;
    }
}
