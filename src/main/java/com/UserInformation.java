/*
 * Holds a single public string field, encurid, and no other state.
 */
package com;

public class UserInformation {
	
	public void UserInformation(){
		
	}
	public String encurid="";

}
