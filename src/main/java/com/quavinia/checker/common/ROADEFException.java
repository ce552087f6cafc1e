package com.quavinia.checker.common;

/**
 * Exception raised by the checker, carrying an error message.
 *
 */
public class ROADEFException extends Exception{

    /**
     * Same text as getMessage, returned by getError.
     */
    String message;
	
    public ROADEFException(String message){
        super(message);

        this.message = message;
    }

    public String getError(){
        return message;
    }
}
