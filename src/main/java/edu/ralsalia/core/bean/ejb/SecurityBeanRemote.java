/*
 * Remote EJB contract for authentication and authorization: registering and looking up users,
 * issuing and checking tokens bound to a user and an IP address, blocking users or tokens, and
 * checking whether a token may use a module or an action of a platform.
 */
package edu.ralsalia.core.bean.ejb;

import edu.ralsalia.core.data.model.User;

import javax.ejb.Remote;

@Remote
public interface SecurityBeanRemote {
	
	public int insert(User user);
	public int updateBlocked(User user);

	/**
	 * Both getUser overloads take the user name; this one also takes the password and answers with
	 * a Boolean, the other returns the User itself.
	 */
	public Boolean getUser(String user, String password) throws Exception;
	public User getUser(String user) throws Exception;
	public User getUserLN(String user) throws Exception;
	public User getUserByToken(String token, String ip) throws Exception;

	public String generateToken(String user, String ip) throws Exception;
	public Boolean validateToken(String token, String ip) throws Exception;

	public Boolean blockUser(String user) throws Exception;
	public Boolean blockToken(String token) throws Exception;
	public int removeToken(String token) throws Exception;

	public Boolean actionValidate(String token, String plataforma, String module, String action) throws Exception;
	/**
	 * Takes the same arguments as the four-argument form plus a unity id.
	 */
	public Boolean actionValidate(String token, String plataforma, String module, String action, Long unity) throws Exception;
	public Boolean moduleValidate(String token, String plataforma, String module) throws Exception;

}
