/*
 * Parses a JSON page of agent entries with json-simple into paging fields and an AgentUser array.
 * Each push call replaces the fields and the array with the new page's content.
 */
package com;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class FavoritList 
{	
	public long pageSize;
	public long fullListSize;
	public long page;
	public long firstRecordIndex;
	public String guid;
	
	public String listType;
	
	public int size = 0;
	public AgentUser agentUsers[];
	
	final public static int STATUS_LOGIN = 10;
	final public static int STATUS_LOGINNING = 11;
	final public static int STATUS_SUPPORT = 20;
	final public static int STATUS_ABSENT = 21;
	final public static int STATUS_LOGOUT = 30;

	public int getListSize()
	{
		return size;
	}
	
	
	
	/**
	 * json-simple returns integers as Long, hence the casts, and a missing numeric key unboxes
	 * null and throws. Any exception is printed and swallowed, so fields set before the failure
	 * keep the new values while the rest keep the old ones.
	 */
	@SuppressWarnings("rawtypes")
	public void push(String jsonData)
	{
		try 
		{
		    JSONParser parser = new JSONParser();
		    Object obj = parser.parse(jsonData);
		    JSONObject jObject = (JSONObject) obj;
		    
		    pageSize = (Long)jObject.get("pageSize");
		    fullListSize = (Long)jObject.get("fullListSize");
		    page = (Long)jObject.get("page");
		    firstRecordIndex = (Long)jObject.get("firstRecordIndex");
		    guid = (String)jObject.get("guid");
		    listType = (String)jObject.get("listType");
		    
		    JSONArray array = (JSONArray)jObject.get("list");
		    
		    size = array.size();
		    agentUsers = new AgentUser[size];// 상담사 목록
		    
			for(int i=0;i<size;i++)
			{
				JSONObject jobjList = (JSONObject)array.get(i);
				
				// Only id, name and url are copied; status and userFullname stay at their
				// defaults.
				agentUsers[i] = new AgentUser();
				agentUsers[i].agentId = (String)jobjList.get("id"); // Agent ID
			    agentUsers[i].username = (String)jobjList.get("name"); // Agent Name
			    agentUsers[i].screenName = (String)jobjList.get("url"); // Return URL
			}
			
			
		} 
		catch (Exception e) 
		{
		     e.printStackTrace();
		}
	}
}
