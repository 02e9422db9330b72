/*
 * Stand-in for the maker's code-list host, which no registry serves. Its init params map helper
 * names to IHelper classes; /helper?name=NAME&param=P writes that helper's CodeList as JSON.
 */
package hx.tools.helper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class HelperHost extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String className = getInitParameter(String.valueOf(request.getParameter("name")));
		if (className == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "no helper " + request.getParameter("name"));
			return;
		}
		IHelper helper;
		try {
			helper = (IHelper) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new ServletException(e);
		}
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(JSONArray.fromObject(helper.getCodeList(request.getParameter("param"))).toString());
	}
}
