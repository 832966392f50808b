/*
 * Plain record of one agent entry, filled by FavoritList.push.
 */
package com;

public class AgentUser 
{
	public long status;
	
	public String agentId;
	public String username;
	public String userFullname;
	public String screenName;
}
