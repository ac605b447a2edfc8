/*
 * Returns the user that LoginSession holds, cast to LoginUser; a null stored user comes back as
 * null.
 */
package com.dalnovex.ls.navigation;

import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.model.LoginUser;

public class UserSession {
	
	public static LoginUser getCurrentUser()
	{
		return (LoginUser) LoginSession.getInstance().getUser();
	}

}
