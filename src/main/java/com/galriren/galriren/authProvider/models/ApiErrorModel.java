/*
 * Error payload whose text sits in a nested object; getMessage yields null when text is missing.
 */
package com.galriren.galriren.authProvider.models;

public class ApiErrorModel {
    public Text text;
    public String getMessage(){
        if(text!=null){
            return text.message;
        }
        return null;
    }


    public class Text{
        public String message;

    }
}
