package com.appspot.primer_api.primer.v1;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.GenericData;

/**
 * Base class for all Primer API requests.
 */
public abstract class PrimerRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client Google client
   * @param method HTTP Method
   * @param uriTemplate URI template for the path relative to the base URL
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public PrimerRequest(Primer client, String method, String uriTemplate, Object content,
      Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  @Override
  public final Primer getAbstractGoogleClient() {
    // The cast holds because the constructor only accepts a Primer client.
    return (Primer) super.getAbstractGoogleClient();
  }

  public PrimerRequest setParam(String parameterName, Object value) {
    // The result is typed as PrimerRequest, so callers do not need their own cast.
    return (PrimerRequest) super.set(parameterName, value);
  }

  @Override
  public PrimerRequest<T> set(String parameterName, Object value) {
    // The inherited set goes through setParam, so both names share one code path.
    return setParam(parameterName, value);
  }

  public AbstractGoogleJsonClient getAbstractGoogleClient_2() {
    // This delegates to the final typed getter, so both getters return the same client.
    return getAbstractGoogleClient();
  }
}
