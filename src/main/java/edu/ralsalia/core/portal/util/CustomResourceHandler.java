package edu.ralsalia.core.portal.util;

import java.net.MalformedURLException;
import java.net.URL;

import javax.faces.application.ResourceHandler;
import javax.faces.application.ResourceHandlerWrapper;
import javax.faces.application.ViewResource;
import javax.faces.context.FacesContext;

/**
 * Lets views packaged inside a jar's META-INF/resources be served when the webapp does not have
 * them.
 */
public class CustomResourceHandler extends ResourceHandlerWrapper {

	private final ResourceHandler wrapped;

	private final String basePath;

	public CustomResourceHandler(ResourceHandler wrapped) {
		this.wrapped = wrapped;
		this.basePath = "/META-INF/resources";
	}

	@Override
	public ViewResource createViewResource(FacesContext context, final String path) {
		// First check if path exists in webapp context.
		ViewResource webappResource = null;
		try {
			// A MalformedURLException here is swallowed and the lookup falls through to the jar.
			if (context.getExternalContext().getResource(path) != null) {
				webappResource = super.createViewResource(context, path);
			}
		} catch (MalformedURLException ex) {}

		// If it doesn't exist in webapp context, then continue to look in jar's META-INF/resources.
		if (webappResource == null) {
			// path must start with "/": "/t/a.xhtml" becomes "/META-INF/resources/t/a.xhtml",
			// taken from the classpath root.
			final URL url = this.getClass().getResource(basePath + path);
			// A view that is in neither place is reported missing, as null.
			if (url == null) {
				return null;
			}
			return new ViewResource() {
				@Override public URL getURL() {return url; }
			};
		}
		return webappResource;
	}

	/**
	 * ResourceHandlerWrapper forwards every method not overridden to this handler.
	 */
	@Override
	public ResourceHandler getWrapped() {
		return this.wrapped;
	}
}
