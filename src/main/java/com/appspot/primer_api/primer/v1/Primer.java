package com.appspot.primer_api.primer.v1;

/**
 * Service definition for Primer (v1).
 *
 * <p>
 * Primer Backend API
 * </p>
 */
@SuppressWarnings("javadoc")
public class Primer extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  // Requires google-api-client 1.15 or newer within the 1.x line.
  static {
    // Runs once when the class loads and throws IllegalStateException unless google-api-client is
    // 1.x with minor version at least 15. A 2.x library fails too, because the major version must
    // be exactly 1.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.25.0-SNAPSHOT of the primer library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://primer-api.appspot.com/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "primer/v1/";

  /**
   * @param builder builder
   */
  Primer(Builder builder) {
    // The constructor is package-private, so instances come only from Builder.build(), which
    // supplies transport, JSON factory and URLs.
    super(builder);
  }

  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    // Delegates unchanged to the base client. Overriding this method is where per-request setup
    // for every Primer call would go.
    super.initialize(httpClientRequest);
  }

  /**
   * Returns the "user" collection of methods.
   *
   * @return the collection
   */
  public User user() {
    // Each call returns a new, stateless User bound to this client. Its requests use this client's
    // root URL and service path.
    return new User();
  }

  /**
   * The "user" collection of methods.
   */
  public class User {

    /**
     * Create a request for the method "user.createUser".
     *
     * This request holds the parameters needed by the primer server.  After setting any optional
     * parameters, call the {@link CreateUser#execute()} method to invoke the remote operation.
     * The request is initialized by the client before it is returned.
     *
     * @param content the {@link com.appspot.primer_api.primer.v1.model.UserDataProtoDisplayNameImageEmailLang}
     * @return the request
     */
    public CreateUser createUser(com.appspot.primer_api.primer.v1.model.UserDataProtoDisplayNameGivenNameImageEmailLang content) throws java.io.IOException {
      CreateUser result = new CreateUser(content);
      // The request must be initialized immediately after construction, so callers always get a
      // request the client has already prepared. Building a request with the constructor alone
      // skips this step.
      initialize(result);
      return result;
    }

    public class CreateUser extends PrimerRequest<com.appspot.primer_api.primer.v1.model.UserData> {

      private static final String REST_PATH = "user/create-user";

      /**
       * Create a request for the method "user.createUser".
       *
       * This request holds the parameters needed by the primer server.  After setting any optional
       * parameters, call the {@link CreateUser#execute()} method to invoke the remote operation. <p>
       * {@link Primer#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
       * must be called to initialize this instance immediately after invoking the constructor. </p>
       *
       * @param content the {@link com.appspot.primer_api.primer.v1.model.UserDataProtoDisplayNameImageEmailLang}
       */
      protected CreateUser(com.appspot.primer_api.primer.v1.model.UserDataProtoDisplayNameGivenNameImageEmailLang content) {
        // Sends the content as the POST body and parses the reply into UserData. The relative path
        // resolves to .../primer/v1/user/create-user.
        super(Primer.this, "POST", REST_PATH, content, com.appspot.primer_api.primer.v1.model.UserData.class);
      }

      @Override
      public CreateUser set(String parameterName, Object value) {
        // This override narrows the return type so that set(...) calls can be chained on
        // CreateUser without a cast.
        return (CreateUser) super.set(parameterName, value);
      }

    }

    /**
     * Create a request for the method "user.delete".
     *
     * This request holds the parameters needed by the primer server.  After setting any optional
     * parameters, call the {@link Delete#execute()} method to invoke the remote operation.
     * The request is initialized by the client before it is returned.
     *
     * @param content the {@link com.appspot.primer_api.primer.v1.model.UserData}
     * @return the request
     */
    public Delete delete(com.appspot.primer_api.primer.v1.model.UserData content) throws java.io.IOException {
      Delete result = new Delete(content);
      initialize(result);
      return result;
    }

    public class Delete extends PrimerRequest<com.appspot.primer_api.primer.v1.model.UserData> {

      private static final String REST_PATH = "user/delete";

      /**
       * Create a request for the method "user.delete".
       *
       * This request holds the parameters needed by the primer server.  After setting any optional
       * parameters, call the {@link Delete#execute()} method to invoke the remote operation. <p>
       * {@link Primer#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
       * must be called to initialize this instance immediately after invoking the constructor. </p>
       *
       * @param content the {@link com.appspot.primer_api.primer.v1.model.UserData}
       */
      protected Delete(com.appspot.primer_api.primer.v1.model.UserData content) {
        // Delete goes out as a POST to "user/delete" with the UserData as its body. It is not an
        // HTTP DELETE.
        super(Primer.this, "POST", REST_PATH, content, com.appspot.primer_api.primer.v1.model.UserData.class);
      }

      @Override
      public Delete set(String parameterName, Object value) {
        return (Delete) super.set(parameterName, value);
      }

    }

    /**
     * Create a request for the method "user.getUser".
     *
     * This request holds the parameters needed by the primer server.  After setting any optional
     * parameters, call the {@link GetUser#execute()} method to invoke the remote operation.
     * The request is initialized by the client before it is returned.
     *
     * @param cid
     * @return the request
     */
    public GetUser getUser(java.lang.String cid) throws java.io.IOException {
      GetUser result = new GetUser(cid);
      initialize(result);
      return result;
    }

    public class GetUser extends PrimerRequest<com.appspot.primer_api.primer.v1.model.UserData> {

      private static final String REST_PATH = "user/{cid}";

      /**
       * Create a request for the method "user.getUser".
       *
       * This request holds the parameters needed by the primer server.  After setting any optional
       * parameters, call the {@link GetUser#execute()} method to invoke the remote operation. <p>
       * {@link Primer#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
       * must be called to initialize this instance immediately after invoking the constructor. </p>
       *
       * @param cid
       */
      protected GetUser(java.lang.String cid) {
        // A GET carries no body, so content is null. Every value the server sees comes from the
        // @Key fields.
        super(Primer.this, "GET", REST_PATH, null, com.appspot.primer_api.primer.v1.model.UserData.class);
        this.cid = com.google.api.client.util.Preconditions.checkNotNull(cid, "Required parameter cid must be specified.");
      }

      @com.google.api.client.util.Key
      private java.lang.String cid;

      @Override
      public GetUser set(String parameterName, Object value) {
        // The @Key field can also be written by name, and set("cid", value) replaces the value
        // that was checked in the constructor. The cast only narrows the return type for chaining.
        return (GetUser) super.set(parameterName, value);
      }

    }

    /**
     * Create a request for the method "user.retrieveUserLessons".
     *
     * This request holds the parameters needed by the primer server.  After setting any optional
     * parameters, call the {@link RetrieveUserLessons#execute()} method to invoke the remote operation.
     * The request is initialized by the client before it is returned.
     *
     * @param ownerId
     * @return the request
     */
    public RetrieveUserLessons retrieveUserLessons(java.lang.String ownerId) throws java.io.IOException {
      // Like every factory in User, this returns a request that has already been initialized, and
      // nothing is sent until execute() is called.
      RetrieveUserLessons result = new RetrieveUserLessons(ownerId);
      initialize(result);
      return result;
    }

    public class RetrieveUserLessons extends PrimerRequest<com.appspot.primer_api.primer.v1.model.UserLessonDataCollection> {

      private static final String REST_PATH = "user/lessons";

      /**
       * Create a request for the method "user.retrieveUserLessons".
       *
       * This request holds the parameters needed by the primer server.  After setting any optional
       * parameters, call the {@link RetrieveUserLessons#execute()} method to invoke the remote
       * operation. <p> {@link Primer#initialize(com.google.api.client.googleapis.services.
       * AbstractGoogleClientRequest)} must be called to initialize this instance immediately after
       * invoking the constructor. </p>
       *
       * @param ownerId
       */
      protected RetrieveUserLessons(java.lang.String ownerId) {
        super(Primer.this, "GET", REST_PATH, null, com.appspot.primer_api.primer.v1.model.UserLessonDataCollection.class);
        this.ownerId = com.google.api.client.util.Preconditions.checkNotNull(ownerId, "Required parameter ownerId must be specified.");
      }

      /**
       * REST_PATH has no {owner_id} placeholder, so this key is sent as a query parameter. For
       * example, ownerId "abc" gives GET .../primer/v1/user/lessons?owner_id=abc.
       */
      @com.google.api.client.util.Key("owner_id")
      private java.lang.String ownerId;

      @Override
      public RetrieveUserLessons set(String parameterName, Object value) {
        return (RetrieveUserLessons) super.set(parameterName, value);
      }

    }

    /**
     * Create a request for the method "user.updateLesson".
     *
     * This request holds the parameters needed by the primer server.  After setting any optional
     * parameters, call the {@link UpdateLesson#execute()} method to invoke the remote operation.
     * The request is initialized by the client before it is returned.
     *
     * @param ownerId
     * @param lessonId
     * @param content the {@link
     * com.appspot.primer_api.primer.v1.model.UserLessonDataProtoProgressPinnedCardsOutputSentimentSta
     * rtedAtLastAccessedAtCompletedAt}
     * @return the request
     */
    public UpdateLesson updateLesson(java.lang.String ownerId, java.lang.String lessonId, com.appspot.primer_api.primer.v1.model.UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt content) throws java.io.IOException {
      // Both IDs are required and are checked for null in the constructor. The content is the POST
      // body for .../user/{owner_id}/lesson/{lesson_id}/update.
      UpdateLesson result = new UpdateLesson(ownerId, lessonId, content);
      initialize(result);
      return result;
    }

    public class UpdateLesson extends PrimerRequest<com.appspot.primer_api.primer.v1.model.UserLessonData> {

      private static final String REST_PATH = "user/{owner_id}/lesson/{lesson_id}/update";

      /**
       * Create a request for the method "user.updateLesson".
       *
       * This request holds the parameters needed by the primer server.  After setting any optional
       * parameters, call the {@link UpdateLesson#execute()} method to invoke the remote operation.
       * <p> {@link Primer#initialize(com.google.api.client.googleapis.services.AbstractGoogleCli
       * entRequest)} must be called to initialize this instance immediately after invoking the
       * constructor. </p>
       *
       * @param ownerId
       * @param lessonId
       * @param content the {@link com.appspot.primer_api.primer.v1.model.UserLessonDataProtoProgressPi
       * nnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt}
       */
      protected UpdateLesson(java.lang.String ownerId, java.lang.String lessonId, com.appspot.primer_api.primer.v1.model.UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt content) {
        super(Primer.this, "POST", REST_PATH, content, com.appspot.primer_api.primer.v1.model.UserLessonData.class);
        this.ownerId = com.google.api.client.util.Preconditions.checkNotNull(ownerId, "Required parameter ownerId must be specified.");
        this.lessonId = com.google.api.client.util.Preconditions.checkNotNull(lessonId, "Required parameter lessonId must be specified.");
      }

      /**
       * The key names "owner_id" and "lesson_id" must match the placeholders in REST_PATH exactly.
       * If either one is renamed, its value no longer fills the path segment.
       */
      @com.google.api.client.util.Key("owner_id")
      private java.lang.String ownerId;

      @com.google.api.client.util.Key("lesson_id")
      private java.lang.String lessonId;

      @Override
      public UpdateLesson set(String parameterName, Object value) {
        return (UpdateLesson) super.set(parameterName, value);
      }

    }

    /**
     * Create a request for the method "user.updateUser".
     *
     * This request holds the parameters needed by the primer server.  After setting any optional
     * parameters, call the {@link UpdateUser#execute()} method to invoke the remote operation.
     * The request is initialized by the client before it is returned.
     *
     * @param cid
     * @param content the {@link
     * com.appspot.primer_api.primer.v1.model.UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdL
     * angLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata}
     * @return the request
     */
    public UpdateUser updateUser(java.lang.String cid, com.appspot.primer_api.primer.v1.model.UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata content) throws java.io.IOException {
      // The request is built as PATCH and the cid is checked for null before it is returned.
      UpdateUser result = new UpdateUser(cid, content);
      initialize(result);
      return result;
    }

    public class UpdateUser extends PrimerRequest<com.appspot.primer_api.primer.v1.model.UserData> {

      private static final String REST_PATH = "user/{cid}/update";

      /**
       * Create a request for the method "user.updateUser".
       *
       * This request holds the parameters needed by the primer server.  After setting any optional
       * parameters, call the {@link UpdateUser#execute()} method to invoke the remote operation. <p>
       * {@link Primer#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequ
       * est)} must be called to initialize this instance immediately after invoking the constructor.
       * </p>
       *
       * @param cid
       * @param content the {@link com.appspot.primer_api.primer.v1.model.UserDataProtoEmailIsOnPushIsOn
       * EmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFee
       * dSnapshotMetadata}
       */
      protected UpdateUser(java.lang.String cid, com.appspot.primer_api.primer.v1.model.UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata content) {
        // This is the only method sent as PATCH. The body is the user update content and the reply
        // is parsed as UserData.
        super(Primer.this, "PATCH", REST_PATH, content, com.appspot.primer_api.primer.v1.model.UserData.class);
        this.cid = com.google.api.client.util.Preconditions.checkNotNull(cid, "Required parameter cid must be specified.");
      }

      /**
       * Key with no name uses the field name, so this field must stay named cid to fill {cid} in
       * "user/{cid}/update".
       */
      @com.google.api.client.util.Key
      private java.lang.String cid;

      @Override
      public UpdateUser set(String parameterName, Object value) {
        return (UpdateUser) super.set(parameterName, value);
      }

    }

  }

  /**
   * Builder for {@link Primer}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      // The final false argument turns off the legacy data wrapper, so JSON bodies are read and
      // written without an outer "data" envelope.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
      setBatchPath("batch");
    }

    /** Builds a new instance of {@link Primer}. */
    @Override
    public Primer build() {
      // Every call creates a new Primer from this builder's current settings.
      return new Primer(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      // Returns Builder rather than the base builder type so calls can be chained. The root URL
      // replaces DEFAULT_ROOT_URL for every request path and the batch path.
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      // Replaces DEFAULT_SERVICE_PATH, the segment placed between the root URL and each REST_PATH.
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setBatchPath(String batchPath) {
      // The override narrows the return type for chaining. The value replaces "batch", which the
      // constructor sets.
      return (Builder) super.setBatchPath(batchPath);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }
  }
}
