/*
 * Stand-in for the maker's action dispatcher, which no registry serves. Its init params map action
 * names to classes; /NAME!METHOD.action creates the action, hands it the request, calls METHOD
 * (execute without !METHOD) and writes {"result":..., "attributes":{...}} as JSON.
 */
package hx.common.j2ee;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class ActionDispatcher extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		String path = request.getServletPath();
		String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
		String method = "execute";
		int bang = name.indexOf('!');
		if (bang >= 0) {
			method = name.substring(bang + 1);
			name = name.substring(0, bang);
		}
		String className = getInitParameter(name);
		if (className == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "no action " + name);
			return;
		}
		Object result;
		BaseAction action;
		try {
			action = (BaseAction) Class.forName(className).newInstance();
			action.setRequest(request);
			result = action.getClass().getMethod(method).invoke(action);
		} catch (NoSuchMethodException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "no method " + method);
			return;
		} catch (InvocationTargetException e) {
			throw new ServletException(e.getCause());
		} catch (Exception e) {
			throw new ServletException(e);
		}
		JSONObject json = new JSONObject();
		json.put("result", result);
		json.put("attributes", JSONObject.fromObject(action.attributes));
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json.toString());
	}
}
