/*
 * Carries the server's reply to a getApp request and is filled by Gson in AppParams.init. Of its
 * fields, AppParams reads only the variables text, which it merges as newline-separated key=value
 * pairs.
 */
package com.garnofen.sopaletras.MyPubli;

import cat.lib.utils.StringUtils;

import com.google.gson.annotations.Expose;

public class PubliTransport {
  /**
   * Gson fills these fields directly by reflection, so the setters' StringUtils.notEmpty handling
   * does not apply to parsed replies.
   */
  @Expose private String api             = null;
  @Expose private String result          = null;
  @Expose private String newPackage       = null;  
  @Expose private String publiNetwork    = null;  
  @Expose private String variables       = null;
  
  @Expose private int versio             = 0;
  
  
  public PubliTransport(){
    
  }
  
  public String getApi(){
    return api;
  }
  public String getResult(){
    return result;
  }
  public String getPackage(){
    return newPackage;
  }
  public String getPubliNetwork(){
    return publiNetwork;
  }
  
  
  public String getVariables(){
    return variables;
  }
  
  public int getVersio(){
    return versio;
  }
 

  public void setApi(String valor){
    api = valor;
  }
  public void setResult(String valor){
    result = valor;
  }
  public void setPackage(String valor){
    newPackage = StringUtils.notEmpty(valor);
  }
  public void setPubliNetwork(String valor){
    publiNetwork = StringUtils.notEmpty(valor);
  }
  
  
  public void setVariables(String valor){
    variables = StringUtils.notEmpty(valor);
  }
  
  public void setVersio(int valor){
    versio = valor;    
  }
 
  
  
  /**
   * Sets each element of the array to null in place; a null array is ignored.
   */
  public void clearArray(Object [] array){
    if (array != null){
      for (int i = 0; i < array.length; i++){
        array[i] = null;
      }
    }
  }
  
  
  /**
   * Resets the string fields only; versio keeps its value.
   */
  public void clear(){
    api        = null; 
    result     = null; 
    newPackage = null; 
    publiNetwork = null; 
    variables  = null;
  }
 
}
