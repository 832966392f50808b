package com;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RoundShareList {
	public static final int STATUS_LOGIN				 = 10; 
	public static final int STATUS_LOGINNING  = 11;  
	public static final int STATUS_SUPPORT            = 20;   
	public static final int STATUS_ABSENT                 = 21;    
	public static final int STATUS_LOGOUT               = 30;
	public long pageSize;		
	public long fullListSize;  
	public long page;							
	public long firstRecordIndex;
	public String guid;  
	public String listType;   
	public int size;
	public AgentUser[] agentUsers;
	
	public int getListSize(){
		return size;
	}
	
	/**
	 * This parses one JSON page of agents and replaces every field. Numeric fields must be JSON
	 * integers, because json-simple yields Long, and "list" is required. On any error the stack
	 * trace is printed and the fields parsed so far remain; size counts only the agents parsed
	 * whole.
	 */
	public void push(String jsonData) {		
			try{
				JSONParser parser = new JSONParser();
				JSONObject jObject = (JSONObject)parser.parse(jsonData);
				pageSize=(Long) jObject.get("pageSize");
				fullListSize=(Long) jObject.get("fullListSize");
				page=(Long) jObject.get("page");
				firstRecordIndex=(Long)jObject.get("firstRecordIndex");
				guid=(String) jObject.get("guid");
				listType=(String) jObject.get("listType");
				JSONArray array=(JSONArray) jObject.get("list");
				size = 0;
				agentUsers= new AgentUser[array.size()];
				JSONObject jobjList;
				for(int i=0;i<agentUsers.length;i++){
					jobjList = (JSONObject)array.get(i);	
					agentUsers[i]=new AgentUser();
					agentUsers[i].agentId = (String) jobjList.get("agentId");
					agentUsers[i].username = (String) jobjList.get("username");
					agentUsers[i].screenName= (String) jobjList.get("screenName");
					agentUsers[i].userFullname=(String) jobjList.get("userFullname");
					// Status arrives as a string. A value other than these five leaves status at
					// its default, and a missing status throws.
					String jsonStatus = (String) jobjList.get("status");
					if(jsonStatus.equals("10")){
						agentUsers[i].status=STATUS_LOGIN;
					}else if(jsonStatus.equals("11")){
						agentUsers[i].status=STATUS_LOGINNING;
					}else if(jsonStatus.equals("20")){
						agentUsers[i].status=STATUS_SUPPORT;
					}else if(jsonStatus.equals("21")){
						agentUsers[i].status=STATUS_ABSENT;
					}else if(jsonStatus.equals("30")){
						agentUsers[i].status=STATUS_LOGOUT;
					}
					size = i + 1;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
	}

}
