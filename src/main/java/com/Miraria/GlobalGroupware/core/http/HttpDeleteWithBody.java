/*
 * An HTTP DELETE request for Apache HttpClient that can carry an entity body, because it extends
 * the entity-enclosing request base.
 */
package com.Miraria.GlobalGroupware.core.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase
{
    public HttpDeleteWithBody(final String uri)
    {
        super();
        // URI.create throws IllegalArgumentException for a malformed string.
        setURI(URI.create(uri));
    }

    public HttpDeleteWithBody(final URI uri)
    {
        super();
        setURI(uri);
    }

    public HttpDeleteWithBody()
    {
        super();
    }

    @Override
    public String getMethod()
    {
        return "DELETE";
    }
}
