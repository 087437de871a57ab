/*
 * Runs the app's user-service calls off the main thread as a set of self-starting AsyncTasks:
 * fetch the user, create the user, push user fields, push one lesson, pull all lessons and merge
 * them, and delete the user. Each constructor starts its task, so the network call runs in
 * doInBackground and the outcome reaches a listener from onPostExecute on the main thread. The
 * sync tasks compare a local save time against the server's lastChanged to pick a winner. Instead
 * of uploading themselves, they return ServiceScheduler commands (UPDATE_USER, UPDATE_LESSON) for
 * the caller to run. Most tasks read and write the shared model through Global.get(), and those
 * that report ResultType share testUserNotFound to separate ERROR_USER_NOT_FOUND from ERROR.
 */
package com.google.android.apps.primer.core;

import android.os.AsyncTask;

import com.appspot.primer_api.primer.v1.model.UserBundleData;
import com.appspot.primer_api.primer.v1.model.UserData;
import com.appspot.primer_api.primer.v1.model.UserDataProtoDisplayNameGivenNameImageEmailLang;
import com.appspot.primer_api.primer.v1.model.UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata;
import com.appspot.primer_api.primer.v1.model.UserLessonData;
import com.appspot.primer_api.primer.v1.model.UserLessonDataCollection;
import com.appspot.primer_api.primer.v1.model.UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt;
import com.google.android.apps.primer.core.model.CustomLessonSetVo;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state of its own; the nested tasks share only the static helpers getUserLangNewFormat
 * and testUserNotFound.
 */
public class ServiceTasks {

    //------------------------------------------
    // PUBLIC STATIC
    //------------------------------------------
    public enum ResultType { ERROR, ERROR_USER_NOT_FOUND, GET_SUCCESS_UNCHANGED, GET_SUCCESS_CHANGED, GET_FAULT, UPDATE_SUCCESS }

    public interface OnResultListener {
        /**
         * SyncUser passes a command list only for GET_FAULT, SyncLessons passes one on every
         * success (possibly empty), and every other case passes null, so implementations must
         * accept a null list.
         */
        public void onResult(ResultType result, List<ServiceScheduler.Command> commands);
    }



    /**
     * Fetches the server copy of the current user and decides by timestamp whether to keep it,
     * apply it locally, or ask for a push of local state.
     */
    public static class SyncUser extends AsyncTask<Void, Void, UserData> {
        private OnResultListener listener;
        /**
         * Written in doInBackground on the worker thread and read in onPostExecute; AsyncTask
         * makes the background write visible to the main-thread callback.
         */
        private boolean userNotFoundFlag;

        public SyncUser(OnResultListener listener) {
            this.listener = listener;
            // execute() puts the task on AsyncTask's shared serial executor, so it waits behind
            // other tasks started the same way; AsyncTask requires this call on the main thread,
            // so the constructor must be called there.
            execute();
        }

        //------------------------------------------
        // ASYNC TASK
        //------------------------------------------
        @Override
        protected void onPostExecute(UserData userData) {
            // If the model or user disappeared while the request was in flight, the method returns
            // before any listener call, so the caller gets no callback at all for this run.
            if(Global.get().model() == null || Global.get().model().user() == null) {
                L.w("model or user no longer exists");
                return;
            }

            // A null result means doInBackground caught an exception; the flag set there chooses
            // which error type is reported.
            if(userData == null) {
                ResultType result;
                if (userNotFoundFlag) {
                    result = ResultType.ERROR_USER_NOT_FOUND;
                } else {
                    result = ResultType.ERROR;
                }
                listener.onResult(result, null);
                return;
            }

            User user = Global.get().model().user();

            Time time = user.time();

            // Example: a local save time of 1000 against a server lastChanged of 900 pushes local
            // state, 900 against 900 ignores the response, and 800 against 900 applies the server
            // object.
            boolean localNewer      = time.lastLocalSaved() > userData.getLastChanged();
            boolean timesAreEqual   = user.time().lastLocalSaved() == userData.getLastChanged();

            if(localNewer) {
                L.v("local is newer, will push current object state to server");
                // The local-newer and equal branches both hand the response to
                // setLocalCreatedIfNecessary; only the server-newer branch applies the whole
                // server object.
                user.setLocalCreatedIfNecessary(userData);
                List<ServiceScheduler.Command> commands = new ArrayList<>();
                commands.add(new ServiceScheduler.Command(ServiceScheduler.Command.Type.UPDATE_USER));
                // GET_FAULT tells the caller that local state was kept and that the single
                // UPDATE_USER command should run to overwrite the server copy.
                listener.onResult(ResultType.GET_FAULT, commands);
            } else if(timesAreEqual) {
                L.v("times are equal, ignoring");
                user.setLocalCreatedIfNecessary(userData);
                listener.onResult(ResultType.GET_SUCCESS_UNCHANGED, null);
            } else {
                L.v("server is newer, will apply server object to local: " + userData.toString());
                user.applyServerUserData(userData);
                // These two calls run only in the server-newer branch and only after
                // applyServerUserData, so they follow the state just applied.
                Fa.get().pushUserPropertyNotifications();
                Fa.get().pushUserPropertySegment();
                listener.onResult(ResultType.GET_SUCCESS_CHANGED, null);
            }
        }

        @Override
        protected UserData doInBackground(Void... params) {
            try {
                // Any exception thrown in this block, from reading the cid or from the request
                // itself, ends in the catch below and yields a null result.
                String cid = Global.get().model().user().cid();
                UserData userData = Global.get().userService().getUser(cid).execute();
                return userData;
            } catch(Exception e) {
                Fa.get().exception(e);
                // Only a server error whose message says the user was not found sets the flag;
                // network and other failures leave it false and are reported as ERROR.
                userNotFoundFlag = testUserNotFound(e);
            }
            return null;
        }
    }

    //------------------------------------------
    // CREATE USER
    //------------------------------------------
    public static class CreateUser extends AsyncTask<Void, Void, CreateUserResult> {
        /**
         * Built once in the constructor on the calling thread and only read later in
         * doInBackground, so it does not change after the task starts.
         */
        private final UserDataProtoDisplayNameGivenNameImageEmailLang props;
        private final OnCreateUserResultListener listener;

        public CreateUser(String email, String displayName, String givenName, String avatarUrl,
                          OnCreateUserResultListener listener)
        {
            props = new UserDataProtoDisplayNameGivenNameImageEmailLang();
            props.setEmail(email);
            props.setDisplayName(displayName);
            props.setGivenName(givenName);
            props.setImage(avatarUrl);
            this.listener = listener;
            // Unlike the other tasks, this one uses the parallel thread pool, so user creation
            // does not queue behind sync tasks on the serial executor.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(CreateUserResult result) {
            // Called unconditionally, with no check that the model still exists; the listener
            // tells success from failure by which field of the result is set.
            listener.onResult(result);
        }

        @Override
        protected CreateUserResult doInBackground(Void... params) {
            try {
                UserData userData = Global.get().userService()
                        .createUser(props).execute();
                // Success carries the server's UserData with a null exception; the catch below
                // carries the reverse.
                return new CreateUserResult(userData, null);
            } catch (Exception e) {
                Fa.get().exception(e);
                return new CreateUserResult(null, e);
            }
        }
    }

    public static interface OnCreateUserResultListener {
        public void onResult(CreateUserResult result);
    }

    /**
     * Immutable pair returned by CreateUser so that a failure's exception reaches the listener,
     * which the other tasks report only as a ResultType.
     */
    public static class CreateUserResult {
        public final UserData userData;
        public final Exception exception;

        public CreateUserResult(UserData userData, Exception exception) {
            this.userData = userData;
            this.exception = exception;
        }
    }

    //------------------------------------------
    // UPDATE USER
    //------------------------------------------
    public static class UpdateUser extends AsyncTask<Void, Void, Boolean> {
        private final User                                                                                              user;
        private final OnResultListener                                                                                  listener;
        /**
         * Set on the worker thread when the update call fails and read in onPostExecute to choose
         * the error type.
         */
        private       boolean                                                                                           userNotFoundFlag;

        public UpdateUser(User user, OnResultListener listener) {
            this.user = user;
            this.listener = listener;
            // Like SyncUser, this is queued on the serial executor, so it runs after any earlier
            // execute()-started task has finished.
            execute();
        }

        /**
         * Copies the user's fields into the request body that doInBackground sends. It runs on the
         * worker thread, so it reads the User while the main thread may still be using it.
         */
        private UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata makeServerObject(User user) {
            UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata serverObject = new UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata();
            serverObject.setDisplayName(user.displayName());
            serverObject.setGivenName(user.givenName());
            serverObject.setImage(user.avatarUrl());

            Set<String> skillsIds = user.skills();
            // An empty skill selection is sent as the single id "none" instead of an empty list;
            // the add() goes into the set returned by user.skills().
            if(skillsIds.isEmpty()) {
                skillsIds.add("none");
            }
            serverObject.setSelectedSkills(new ArrayList<>(skillsIds));

            serverObject.setDominantCta(user.mainCtaIds());
            serverObject.setCustomLessons(user.customLessons());
            serverObject.setEmailIsOn(user.isEmailOn());
            serverObject.setPushIsOn(user.isPushOn());
            serverObject.setGcmId(user.gcmId());

            // Custom bundles are set only when the list is non-null and non-empty; otherwise the
            // field stays unset in the request body.
            if(user.customLessonSets() != null && !user.customLessonSets().isEmpty()) {
                List<UserBundleData> serverBundles = new ArrayList<UserBundleData>();
                for(CustomLessonSetVo customSet : user.customLessonSets()) {
                    serverBundles.add(customSet.toServerObject());
                }
                serverObject.setCustomBundles(serverBundles);
            }

            // Minicourses are likewise set only when at least one exists; each CustomLessonSetVo
            // converts itself through toServerObject.
            if(!user.minicourses().isEmpty()) {
                List<UserBundleData> serverBundles = new ArrayList<>();
                for(CustomLessonSetVo minicourse: user.minicourses()) {
                    serverBundles.add(minicourse.toServerObject());
                }
                serverObject.setMinicourses(serverBundles);
            }

            serverObject.setMetadata(user.metadata());

            serverObject.setSegment(user.segment());
            // The language is rebuilt from current settings on every update rather than read from
            // the User; see getUserLangNewFormat.
            serverObject.setLang(getUserLangNewFormat());

            return serverObject;
        }

        //------------------------------------------
        // ASYNC TASK
        //------------------------------------------
        @Override
        protected void onPostExecute(Boolean success) {
            // doInBackground never returns null, so unboxing success here is safe from null.
            if (!success) {
                ResultType result;
                if (userNotFoundFlag) {
                    result = ResultType.ERROR_USER_NOT_FOUND;
                } else {
                    result = ResultType.ERROR;
                }
                listener.onResult(result, null);
                return;
            }
            listener.onResult(ResultType.UPDATE_SUCCESS, null);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // You have to create a new object and stuff the user's properties into it.
            UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata serverObject = makeServerObject(user);

            UserData result;
            try {
                // The cid comes from the User captured at construction, not from the model current
                // at run time.
                result = Global.get().userService().updateUser(user.cid(), serverObject).execute();
            } catch(Exception e) {
                Fa.get().exception(e);
                userNotFoundFlag = testUserNotFound(e);
                return false;
            }

            long lastChanged;
            try {
                // If the response is null, or reading its timestamp throws, the exception is
                // caught here and the update counts as a failure even though the server call
                // returned.
                lastChanged = result.getLastChanged();
            } catch (Exception e) {
                L.e(e.toString(), true);
                return false;
            }

            // The model is checked again because it may have gone away during the request; the
            // save then targets whichever user the model holds now.
            if(Global.get().model() != null && Global.get().model().user() != null) {
                Global.get().model().user().setLocalCreatedIfNecessary(result);
                // Saving with the server's lastChanged stamps local state with the server's time,
                // so a later SyncUser can find the two times equal instead of seeing either side
                // as newer.
                Global.get().model().user().save(lastChanged);
            }

            return true;
        }
    }


    //------------------------------------------
    // UPDATE LESSON
    //------------------------------------------
    public static class UpdateLesson extends AsyncTask<Void, Void, Boolean> {
        /**
         * The lesson whose current state is uploaded; doInBackground may also mutate it by setting
         * a completion time.
         */
        private UserLessonVo userLesson;
        private OnResultListener listener;
        private boolean userNotFoundFlag;

        public UpdateLesson(UserLessonVo vo, OnResultListener listener) {
            this.userLesson = vo;
            this.listener = listener;
            execute();
        }

        //------------------------------------------
        // ASYNC TASK
        //------------------------------------------
        @Override
        protected void onPostExecute(Boolean success) {
            if (!success) {
                ResultType result;
                if (userNotFoundFlag) {
                    result = ResultType.ERROR_USER_NOT_FOUND;
                } else {
                    result = ResultType.ERROR;
                }
                listener.onResult(result, null);
                return;
            }
            listener.onResult(ResultType.UPDATE_SUCCESS, null);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try
            {
                UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt serverObject = new UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt();

                // Progress
                Map<String, Integer> progressJsonMap = new HashMap<>();
                // Progress goes up as a JSON object with "current" and "total" keys; for example,
                // cursor 3 of 10 serializes to an object holding current 3 and total 10, with key
                // order following HashMap iteration.
                progressJsonMap.put("current", userLesson.cursor());
                progressJsonMap.put("total", userLesson.total());
                serverObject.setProgress(new Gson().toJson(progressJsonMap));


                serverObject.setStartedAt(userLesson.startedTime());
                serverObject.setLastAccessedAt(userLesson.lastAccessedTime());

                // Auto-mark as completed at the moment if completed time not previously set.
                if(userLesson.isComplete() && userLesson.completedTime() == 0) {
                    userLesson.setCompletedTimeNow();
                }
                serverObject.setCompletedAt(userLesson.completedTime());

                // The local sentiment is an int widened to the long the server field takes;
                // makeUserLessonVo narrows it back when reading.
                serverObject.setSentiment((long) userLesson.sentiment());

                // Cards
                Map<?, ?> pinnedMap = userLesson.pinnedVo().newItems();
                ArrayList<Object> values = new ArrayList<Object>(pinnedMap.values());

                String pinnedJsonString = new Gson().toJson(values);
                serverObject.setPinnedCardObjects(pinnedJsonString);

                serverObject.setOutput(userLesson.answersAsJsonString());

                // If the model or user was cleared, this line throws, and the catch reports ERROR
                // unless the exception is a user-not-found response.
                String cid = Global.get().model().user().cid();
                UserLessonData result = Global.get().userService().updateLesson(cid, userLesson.lessonId(), serverObject).execute();
                // Saving with the server's lastChanged lets mergeUserLessonVo see this lesson's
                // dates as equal on the next sync.
                userLesson.save(result.getLastChanged());

                return true;
            } catch(Exception e) {
                Fa.get().exception(e);
                userNotFoundFlag = testUserNotFound((e));
                return false;
            }
        }
    }

    //------------------------------------------
    // SYNC LESSONS
    //------------------------------------------
    public static class SyncLessons extends AsyncTask<Void, Void, UserLessonDataCollection> {
        /**
         * Receives success with the commands for lessons that need uploading, or an error type
         * when the fetch failed.
         */
        private OnResultListener listener;
        private boolean userNotFoundFlag;

        public SyncLessons(OnResultListener listener) {
            this.listener = listener;
            execute();
        }

        @Override
        protected void onPostExecute(UserLessonDataCollection userLessonDataCollection) {
            // A cleared model ends the callback silently, with no listener call, as in SyncUser.
            if(Global.get().model() == null) {
                return;
            }

            if(userLessonDataCollection == null) {
                ResultType result;
                if (userNotFoundFlag) {
                    result = ResultType.ERROR_USER_NOT_FOUND;
                } else {
                    result = ResultType.ERROR;
                }
                listener.onResult(result, null);
                return;
            }

            L.v("num items: " + (userLessonDataCollection.getItems() != null ? userLessonDataCollection.getItems().size() : 0));

            boolean localChanged = false;
            List<ServiceScheduler.Command> pushCommands = new ArrayList<>();
            // First pass: each server lesson either creates a missing local lesson or is merged
            // into the existing one, and each merge may add one UPDATE_LESSON command.
            if(userLessonDataCollection.getItems() != null) {
                for(UserLessonData lessonData : userLessonDataCollection.getItems()) {
                    String lessonId = lessonData.getLessonId();
                    UserLessonVo vo = Global.get().model().userLessons().get(lessonId);

                    MergeResult result;
                    if(vo == null) {
                        result = makeUserLessonVo(lessonData);
                    } else {
                        result = mergeUserLessonVo(lessonData, vo);
                    }

                    L.v("result for " + lessonData.getLessonId() + ": " + result);

                    if(result.shouldServerChange) {
                        pushCommands.add(new ServiceScheduler.Command(ServiceScheduler.Command.Type.UPDATE_LESSON, lessonId));
                    }

                    if(result.didLocalChange) {
                        localChanged = true;
                    }
                } // for
            } // if

            // Find local lessons that we don't have on the server
            for(UserLessonVo vo : Global.get().model().userLessons().vos().values()) {
                boolean existsInServer = false;

                if(userLessonDataCollection.getItems() != null) {
                    for (UserLessonData data : userLessonDataCollection.getItems()) {
                        String lessonId = data.getLessonId();
                        if (lessonId.equals(vo.lessonId())) {
                            existsInServer = true;
                            break;
                        }
                    }
                }

                if(!existsInServer) {
                    L.v("server should update due to missing user lesson: " + vo.lessonId());
                    pushCommands.add(new ServiceScheduler.Command(ServiceScheduler.Command.Type.UPDATE_LESSON, vo.lessonId()));
                }
            }

            // Lesson-based user properties are recomputed only when at least one merge changed
            // local data.
            if(localChanged) {
                AppUtil.updateLessonFirebaseUserProperties();
            }

            // RESULT
            ResultType result = localChanged ? ResultType.GET_SUCCESS_CHANGED : ResultType.GET_SUCCESS_UNCHANGED;
            // The command list is passed even when empty; only the result type reports whether
            // local data changed.
            listener.onResult(result, pushCommands);
        }

        /**
         * Outcome of one lesson merge: whether the local copy was changed and saved, and whether
         * an UPDATE_LESSON upload is needed.
         */
        private static class MergeResult {
            private final boolean didLocalChange;
            private final boolean shouldServerChange;

            private MergeResult(boolean didLocalChange,
                                boolean shouldServerChange)
            {
                this.didLocalChange = didLocalChange;
                this.shouldServerChange = shouldServerChange;
            }

            @Override public String toString() {
                return "[MergeResult]" +
                        " didLocalChange: " + didLocalChange +
                        " shouldServerChange: " + shouldServerChange;
            }
        }

        /**
         * Creates a local lesson from server data when none exists. Returns local-changed,
         * no-upload on success. If progress cannot be read or parsed, it returns before
         * makeAndAdd, so no local lesson is created and none is queued for upload.
         */
        private MergeResult makeUserLessonVo(UserLessonData serverData) {
            String lessonId = serverData.getLessonId();

            String progressJsonString;
            try {
                progressJsonString = serverData.getProgress();
            } catch(Exception e) {
                return new MergeResult(false, false);
            }

            // The parsed array holds the cursor at index 0 and the total at index 1; null means
            // the progress string was missing or unusable.
            int[] progress = UserLessonVo.parseProgressPropertiesFromJsonString(progressJsonString);
            if(progress == null) {
                return new MergeResult(false, false);
            }

            int cursor = progress[0];
            int total = progress[1];

            // The lesson is added to the model with its total before its other fields are filled
            // from server data.
            UserLessonVo lesson = Global.get().model().userLessons().makeAndAdd(lessonId, total);
            lesson.setCursor(cursor);

            String outputJsonString;
            // Only a NullPointerException is absorbed here; a null or empty output then skips
            // answer population.
            try {
                outputJsonString = serverData.getOutput();
            } catch (NullPointerException e) {
                L.i("UserLessonData.getOutput() threw exception");
                outputJsonString = null;
            }

            if (StringUtil.hasContent(outputJsonString)) {
                lesson.populateAnswersFromJsonString(outputJsonString);
            }

            // Each missing time field becomes 0, as does a missing sentiment below, rather than
            // aborting creation.
            long startedTime = 0;
            try {
                startedTime = serverData.getStartedAt();
            } catch(Exception ignored) {}
            lesson.setStartedTime(startedTime);

            long lastAccessTime = 0;
            try {
                lastAccessTime = serverData.getLastAccessedAt();
            } catch(Exception ignored) {}
            lesson.setLastAccessedTime(lastAccessTime);

            long completedTime = 0;
            try {
                completedTime = serverData.getCompletedAt();
            } catch(Exception ignored) {}
            lesson.setCompletedTime(completedTime);

            String pinnedCardObjectsString = null;
            String pinnedCardsString = null;
            // The two pinned-card getters are guarded separately, so one failing leaves the
            // other's string; either may reach populatePinnedCardsUsingJson as null.
            try {
                pinnedCardObjectsString = serverData.getPinnedCardObjects();
            } catch(Error ignored) {}
            try {
                pinnedCardsString = serverData.getPinnedCards();
            } catch(Error ignored) {}
            lesson.populatePinnedCardsUsingJson(pinnedCardObjectsString, pinnedCardsString);

            long sentiment = 0;
            try {
                sentiment = serverData.getSentiment();
            } catch(Exception ignored) {}
            lesson.setSentiment((int) sentiment);

            // Saving with the server's lastChanged makes the local and server dates equal, so the
            // next merge of this lesson starts from "dates are equal".
            lesson.save(serverData.getLastChanged());

            L.v("userlesson instantiated using server data: " + lesson.lessonId());
            L.v(lesson.toString());

            return new MergeResult(true, false);
        }

       /**
        * Merges one server lesson into an existing local one, field by field. Progress and start
        * and completion times follow value rules whatever the timestamps say, while pinned cards
        * and answers follow the timestamps. The result says which side needs updating.
        */
       private MergeResult mergeUserLessonVo(UserLessonData serverData, UserLessonVo vo) {
            boolean localNewer      = vo.time().lastLocalSaved() > serverData.getLastChanged();
            boolean serverNewer     = vo.time().lastLocalSaved() < serverData.getLastChanged();

           String lessonId = serverData.getLessonId();

           String resultPrefix = lessonId + " | ";
           if(localNewer) {
               resultPrefix += "local is newer";
           } else if(serverNewer) {
               resultPrefix += "server is newer";
           } else {
               resultPrefix += "dates are equal";
           }
           L.v(resultPrefix + " | " + "delta: " + (vo.time().lastLocalSaved() - serverData.getLastChanged()) / 60f + " minutes");

           // Progress. Take the server cursor if it is ahead, push to the server
           // if the local cursor is ahead.
           String progressJsonString;
           try {
               progressJsonString = serverData.getProgress();
           } catch(NullPointerException e) {
               L.i("UserLessonData.getProgress() threw exception");
               progressJsonString = null;
           }

           // When server progress cannot be parsed, the merge stops here, changes nothing locally
           // and asks for an upload so the server gets the local copy.
           int[] progress = UserLessonVo.parseProgressPropertiesFromJsonString(progressJsonString);
           if(progress == null) {
               return new MergeResult(false, true);
           }

           boolean shouldServerChange = false;
           boolean shouldLocalChange = false;
           int serverCursor = progress[0];
           // The further cursor wins. For example, server 5 against local 3 moves local to 5,
           // while local 7 against server 5 queues an upload.
           if(serverCursor > vo.cursor()) {
               vo.setCursor(serverCursor);
               shouldLocalChange = true;
           } else if(vo.cursor() > serverCursor) {
               shouldServerChange = true;
           }

            // If local is newer, always push to the server. Otherwise, if server is newer,
            // take the server's pinned cards.
            if(localNewer) {
                shouldServerChange = true;
            } else if(serverNewer) {
                String pinnedCardObjectsString = null;
                String pinnedCardsString = null;
                try {
                    pinnedCardObjectsString = serverData.getPinnedCardObjects();
                } catch(Error ignored) {}
                try {
                    pinnedCardsString = serverData.getPinnedCards();
                } catch(Error ignored) {}
                vo.populatePinnedCardsUsingJson(pinnedCardObjectsString, pinnedCardsString);
                shouldLocalChange = true;
            }

            // Answers. We populate server answers to local if local answers don't exist.
            // Otherwise, use time rules if server answers exist.
            String answersJsonString;
            try {
                answersJsonString = serverData.getOutput();
            } catch(NullPointerException e) {
                L.i("UserLessonData.getOutput() threw exception");
                answersJsonString = null;
            }

            Map<String, AnswerVo> serverAnswers = UserLessonVo.parseAnswersJsonString(answersJsonString);
            boolean serverAnswersExist = serverAnswers != null && !serverAnswers.isEmpty();
            boolean localAnswersExist = !vo.answers().isEmpty();

            // Answer cases: only the server has answers, so copy them in; only local has them, so
            // upload; both have them, so the newer timestamp wins; with equal times, or with
            // neither side having answers, nothing changes.
            if(serverAnswersExist && !localAnswersExist) {
                vo.answers().putAll(serverAnswers);
                shouldLocalChange = true;

            } else if(localAnswersExist && !serverAnswersExist) {
                shouldServerChange = true;

            } else if(serverAnswersExist && localAnswersExist) {
                if(localNewer) {
                    shouldServerChange = true;

                } else if(serverNewer) {
                    vo.answers().clear();
                    vo.answers().putAll(serverAnswers);
                    shouldLocalChange = true;
                }
            }

            // Started.
            // The earliest started time wins; push to the server if the local value is earlier.
           long serverStartedTime = Long.MAX_VALUE;
           try {
               serverStartedTime = serverData.getStartedAt();
           } catch(Exception ignored) {}

           if(serverStartedTime < vo.startedTime()) {
               vo.setStartedTime(serverStartedTime);
               shouldLocalChange = true;
           } else if(vo.startedTime() < serverStartedTime) {
                shouldServerChange = true;
           }

            // Completed.
            // Take the server value if it is earlier, push to the server if the local value is earlier.
            long serverCompletedTime = vo.completedTime();
            try {
                serverCompletedTime = serverData.getCompletedAt();
            } catch(Exception ignored) {}

            if(serverCompletedTime != 0 && serverCompletedTime < vo.completedTime()) {
                vo.setCompletedTime(serverCompletedTime);
                shouldLocalChange = true;
            } else if(vo.completedTime() != serverCompletedTime) {
                shouldServerChange = true;
            }

            // Handle local changes in result.
            if(shouldLocalChange) {
                // When an upload will follow, save() stamps the object locally and the later
                // UpdateLesson re-saves with the server's new time. When only local changed,
                // saving with the server's time keeps the dates equal for the next sync.
                if(shouldServerChange) {
                    vo.save(); // use local time
                } else {
                    vo.save(serverData.getLastChanged()); // use server time
                }
            }

            return new MergeResult(shouldLocalChange, shouldServerChange);
        }

        @Override
        protected UserLessonDataCollection doInBackground(Void... params) {
            // A missing model or user returns null here, which reports ERROR.
            if(Global.get().model() == null || Global.get().model().user() == null) {
                L.w("null user or model");
                return null;
            }

            String cid = Global.get().model().user().cid();

            try {
                return Global.get().userService().retrieveUserLessons(cid).execute();
            } catch(Exception e) {
                Fa.get().exception(e);
                userNotFoundFlag = testUserNotFound(e);
            }
            return null;
        }
    }

    //------------------------------------------
    // DELETE USER
    //------------------------------------------
    public static class DeleteUser extends AsyncTask<Void, Void, Boolean> {
        /**
         * Uses the base package's OnResultListener, which takes a plain boolean, not the
         * ResultType listener of the other tasks.
         */
        private com.google.android.apps.primer.base.OnResultListener listener;

        public DeleteUser(com.google.android.apps.primer.base.OnResultListener listener) {
            this.listener = listener;
            execute();
        }

        //------------------------------------------
        // ASYNC TASK
        //------------------------------------------
        @Override
        protected void onPostExecute(Boolean success) {
            // Always called, including when doInBackground returns false because the model or user
            // no longer existed.
            listener.onResult(success);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if(Global.get().model() == null || Global.get().model().user() == null) {
                return false;
            }
            // The delete request carries only the cid; no other user fields are set.
            UserData data = new UserData();
            data.setCid(Global.get().model().user().cid());
            try {
                UserData result = Global.get().userService().delete(data).execute();
                L.i("DELETE USER - RESULT: " + result);
                // A non-null response counts as success; a null response counts as failure without
                // any exception.
                return result != null;
            } catch(Exception e) {
                Fa.get().exception(e);
                // Matches against the whole exception text rather than the JSON error details used
                // by testUserNotFound. A user the server cannot find is already gone, so it counts
                // as a completed deletion.
                if(e.toString().toLowerCase().contains("user not found")) {
                    L.i("Got 'user not found', treating as success");
                    return true;
                }
            }
            return false;
        }
    }

    //------------------------------------------
    // LANGS
    //------------------------------------------
    public static String getUserLangNewFormat() {
        // Joins the app language's standard code and the device country with an underscore; for
        // example, "en" and "US" give "en_US".
        return Lang.appLanguageItem().standardLanguageCode + "_" + Env.deviceCountry();
    }

    //------------------------------------------
    // HELPERS
    //------------------------------------------
    private static boolean testUserNotFound(Exception e) {
        // Returns true only for a GoogleJsonResponseException whose details message contains "user
        // not found", ignoring case; any other exception, or one with no details or message,
        // returns false.
        if (e instanceof GoogleJsonResponseException) {
            GoogleJsonResponseException ge = (GoogleJsonResponseException) e;
            if (ge.getDetails() != null && ge.getDetails().getMessage() != null) {
                String m = ge.getDetails().getMessage();
                if (m.toLowerCase().contains("user not found")) {
                    return true;
                }
            }
        }
        return false;
    }
}
