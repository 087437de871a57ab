/*
 * Runs remote sync and update requests one at a time in the background, in queue order. Callers
 * add commands through addCommand or ping; addCommand drops duplicates, queues the rest and calls
 * doNextCommand, which starts runCommand only when nothing is in flight and the device is online.
 * currentCommand marks the in-flight request, and each task's result callback clears it and then
 * calls doNextCommand or re-enters addCommand with follow-up commands, so the queue drains one
 * request per callback. In guest mode nothing is queued; adding a command instead may try to turn
 * the guest into a real account. kill clears the queue and ends use of the instance.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.events.UserLessonsChangedEvent;
import com.google.android.apps.primer.events.UserVoChangedEvent;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.app.SignInUtil;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Manages a queue of requests against the remote service to be serviced in the background.
 */
public class ServiceScheduler {
    /**
     * Minimum time between successful syncs before ping queues another one. The last-sync times
     * start at 0, so the first ping queues both syncs.
     */
    private static final long MIN_INTERVAL_MS = TimeUnit.HOURS.toMillis(6);
    /**
     * After a failed guest conversion, addCommand waits this long before trying again, or the
     * 10-second value in DEV builds.
     */
    private static final long CONVERT_GUEST_FAIL_MIN_INTERVAL_MS = TimeUnit.HOURS.toMillis(1);
    private static final long CONVERT_GUEST_FAIL_MIN_INTERVAL_DEV_MS = TimeUnit.SECONDS.toMillis(10);
    private List<Command> queue = new ArrayList<>();
    /**
     * The request in flight, or null. While it is non-null, doNextCommand starts nothing, so only
     * one request runs at a time.
     */
    private Command currentCommand;
    /**
     * Time of the last successful SYNC_USER result, compared against MIN_INTERVAL_MS in ping.
     */
    private long lastTimeSyncUser;
    private long lastTimeSyncLessons;
    private boolean isKilled;// When true, should dispose safely.
    private boolean isConvertingGuest;
    private long lastConvertGuestFailTime;

    public static class UserNotFoundEvent extends PrimerEvent {}

    /**
     * A request type plus an optional param; for UPDATE_LESSON the param is the lesson id that
     * runCommand looks up.
     */
    public static class Command {
        public Type type;
        public String param;
        public enum Type {SYNC_USER, UPDATE_USER, SYNC_LESSONS, UPDATE_LESSON}

        public Command(Type type) {
            this(type, null);
        }

        /**
         * Equality used by isRedundant to drop duplicate commands.
         */
        public static boolean isSame(Command c0, Command c1) {
            if(c0.type != c1.type) {
                return false;
            }

            // For *_USER commands, any command of that type will be satisfied by the latest
            // version of the user vo so we can say they are the same regardless of param value.
            // For *_LESSON commands, the param values (lesson ids) need to be equal.
            switch(c0.type) {
                case SYNC_USER:
                case SYNC_LESSONS:
                case UPDATE_USER:
                    return true;
                case UPDATE_LESSON:
                    return c0.param.equals(c1.param); // Assumes params are non-null
                default:
                    return false;
            }
        }

        public String toString() {
            return "[Command] " + type +
                    ((param != null) ? " param: " + param : "");
        }

        public Command(Type type, String param) {
            this.type = type;
            this.param = param;
        }
    }

    private long convertGuestFailMinIntervalMs() {
        return (Constants.buildType() == Constants.BuildType.DEV)
                ? CONVERT_GUEST_FAIL_MIN_INTERVAL_DEV_MS : CONVERT_GUEST_FAIL_MIN_INTERVAL_MS;
    }

    /**
     * Creates a server account from the guest's profile. isConvertingGuest stays true until the
     * callback runs, which blocks a second attempt. On failure the time is recorded for the
     * backoff in addCommand; on success guest mode is turned off before the user data is applied.
     */
    private void convertGuestUser() {
        isConvertingGuest = true;
        String email = Global.get().model().user().email();
        String displayName = Global.get().model().user().displayName();
        String givenName = Global.get().model().user().givenName();
        String avatarUrl = Global.get().model().user().avatarUrl();
        new ServiceTasks.CreateUser(email, displayName, givenName, avatarUrl, result -> {
            isConvertingGuest = false;
            // If there's error, just do nothing and try again later.
            if(result.userData == null) {
                L.w("Couldn't convert guest user.");
                lastConvertGuestFailTime = System.currentTimeMillis();
                return;
            }

            Prefs.get().setIsGuestMode(false);

            // Apply the result
            SignInUtil.initUser(result.userData, true);
        });
    }

    /**
     * Queues user and lesson syncs when their minimum interval has elapsed.
     */
    public void ping() {
        // Calling ping on a killed instance throws, unlike addCommand, which only logs and
        // returns.
        if(isKilled) {
            throw new Error("Has already been killed; a new instance should be used instead.");
        }
        final long now = System.currentTimeMillis();
        // The duplicate check in addCommand keeps repeated pings from queueing a sync that is
        // already queued or running.
        if(now - lastTimeSyncUser > MIN_INTERVAL_MS) {
            addCommand(Command.Type.SYNC_USER);
        }
        if(now - lastTimeSyncLessons > MIN_INTERVAL_MS) {
            addCommand(Command.Type.SYNC_LESSONS);
        }
    }

    /**
     * Treats both syncs as just done, so ping queues neither of them for the next 6 hours.
     */
    public void resetLastTimes() {
        lastTimeSyncUser = System.currentTimeMillis();
        lastTimeSyncLessons = System.currentTimeMillis();
    }

    public void addCommand(Command.Type type) {
        addCommand(new Command(type, null), false);
    }

    public void addCommand(Command.Type type, String param) {
        addCommand(new Command(type, param), false);
    }

    /**
     * putAtHeadOfQueue places the command before all queued ones. Each call ends by trying to
     * start the next command, so a command added while idle and online starts at once.
     */
    public void addCommand(Command command, boolean putAtHeadOfQueue) {
        String l = command.type + ((command.param != null) ? " " + command.param : "") +
                (putAtHeadOfQueue ? " toFront: true" : "");
        L.v(l);
        if(isKilled) {
            L.e("Has already been killed; a new instance should be used instead " + command);
            return;
        }

        // Guest users don't sync; instead try to convert the guest into a real user.
        if(Prefs.get().isGuestMode()) {
            // In guest mode the command itself is always dropped, whichever branch runs; the call
            // only decides whether to start a conversion.
            if(isConvertingGuest) {
                L.v("is guest mode and is already converting guest");
            } else if(!HttpUtil.isConnected()) {
                L.v("is guest mode but is not connected, will not attempt to convert");
            } else if(isConvertingGuest) {
                L.v("is guest mode and is already converting guest");
            } else {
                // lastConvertGuestFailTime starts at 0, so the first attempt is never held back.
                // After a failure at time T, calls made before T plus one hour (10 seconds in DEV)
                // skip the attempt.
                long sinceLast = System.currentTimeMillis() - lastConvertGuestFailTime;
                if(sinceLast < convertGuestFailMinIntervalMs()) {
                    L.v("is guest mode but too soon since last fail, will not attempt to convert");
                } else {
                    L.i("is guest mode, will attempt to convert");
                    convertGuestUser();
                }
            }
            return;
        }

        // A redundant command is not queued, but the call still tries to start the head of the
        // queue, such as a command left waiting while offline.
        if(isRedundant(command)) {
            L.v("redundant, ignoring");
            doNextCommand();
            return;
        }

        if(putAtHeadOfQueue) {
            queue.add(0, command);
        } else {
            queue.add(command);
        }

        doNextCommand();
    }

    // If the user is not found, post an event and drop all queued commands.
    private void handleUserNotFoundIfNecessary(ServiceTasks.ResultType resultType) {
        // The queue is cleared before the calling callback handles its follow-up commands, so
        // commands returned with this same result are still added afterwards.
        if(resultType == ServiceTasks.ResultType.ERROR_USER_NOT_FOUND) {
            Global.get().bus().post(new UserNotFoundEvent());
            queue.clear();
        }
    }

    /**
     * Compares against the in-flight command and every queued one. For example, a SYNC_USER added
     * while another SYNC_USER runs is dropped, while UPDATE_LESSON commands for two different
     * lesson ids are both kept.
     */
    private boolean isRedundant(Command command) {
        // If the thing you're doing right now is going to achieve it, all other commands
        // can be considered redundant.
        if(currentCommand != null && Command.isSame(command, currentCommand)) {
            return true;
        }

        // If there's other work of the exact same type that's queued up, no need to put
        // redundant work on.
        for(Command existingCommand : queue) {
            if(Command.isSame(command, existingCommand)) {
                return true;
            }
        }

        return false;
    }

    // Runs the command at the head of the queue if nothing is running and the device is online.
    private void doNextCommand() {
        if(queue.isEmpty()) {
            return;
        }

        if(currentCommand != null) { // Already doing work
            return;
        }

        // While offline the queue is left intact and is retried on the next addCommand or result
        // callback; nothing here schedules a retry.
        if(!HttpUtil.isConnected()) {
            L.v("not online");
            return;
        }

        runCommand(queue.remove(0));
    }

    /**
     * Marks the command as in flight before starting its task, so commands added in the meantime
     * are checked against it and wait in the queue.
     */
    private void runCommand(Command newCommand) {
        String logMsg = newCommand.type + ((newCommand.param != null) ? " " + newCommand.param : "");
        L.v(logMsg);
        currentCommand = newCommand;
        String lessonId = currentCommand.param;
        switch(currentCommand.type) {
            case SYNC_USER:
                new ServiceTasks.SyncUser(new ServiceTasks.OnResultListener() {
                    @Override
                    public void onResult(ServiceTasks.ResultType resultType, List<Command> cmds) {
                        // Cleared before the kill check, so a killed instance's sync callback
                        // leaves nothing marked in flight.
                        currentCommand = null;
                        if(isKilled) {
                            return;
                        }
                        handleUserNotFoundIfNecessary(resultType);

                        if(resultType == ServiceTasks.ResultType.GET_SUCCESS_UNCHANGED || resultType == ServiceTasks.ResultType.GET_SUCCESS_CHANGED) {
                            // Only the GET_SUCCESS results count as a sync. Any other result keeps
                            // the old time, so the next ping queues the sync again.
                            lastTimeSyncUser = System.currentTimeMillis();
                        }

                        if(resultType == ServiceTasks.ResultType.GET_SUCCESS_CHANGED) {
                            Global.get().bus().post(new UserVoChangedEvent());
                        }

                        // If service task provides a command to enqueue, it goes before any others.
                        if(cmds != null && !cmds.isEmpty()) {
                            // Each follow-up goes to the head of the queue. While online, the
                            // first one starts at once and the later ones wait at the head in
                            // reverse order: a result of [A, B, C] runs A, then C, then B, all
                            // before older queued work.
                            for(Command c : cmds) {
                                addCommand(c, true);
                            }
                        } else {
                            doNextCommand();
                        }
                    }
                });
                break;

            case SYNC_LESSONS:
                new ServiceTasks.SyncLessons(new ServiceTasks.OnResultListener() {
                    @Override
                    public void onResult(ServiceTasks.ResultType resultType, List<Command> cmds) {
                        currentCommand = null;
                        if(isKilled) {
                            return;
                        }
                        handleUserNotFoundIfNecessary(resultType);

                        if(resultType == ServiceTasks.ResultType.GET_SUCCESS_UNCHANGED || resultType == ServiceTasks.ResultType.GET_SUCCESS_CHANGED) {
                            lastTimeSyncLessons = System.currentTimeMillis();
                        }

                        if(resultType == ServiceTasks.ResultType.GET_SUCCESS_CHANGED) {
                            L.v("sending UserLessonsChangedEvent");
                            Global.get().bus().post(new UserLessonsChangedEvent());
                        }

                        // If service task provides a command to enqueue, it goes before any others.
                        if(cmds != null && !cmds.isEmpty()) {
                            // Same head-of-queue handling as for SYNC_USER, with the same reverse
                            // order for the later follow-ups.
                            for(Command c : cmds) {
                                addCommand(c, true);
                            }
                        } else {
                            doNextCommand();
                        }
                    }
                });
                break;

            case UPDATE_USER:
                // Sends a copy of the user as it is when the request starts, so later edits to the
                // model don't alter the request in flight.
                User user = Global.get().model().user().makeCopy();
                new ServiceTasks.UpdateUser(user, new ServiceTasks.OnResultListener() {
                    @Override
                    public void onResult(ServiceTasks.ResultType resultType, List<Command> cmds) {
                        if(isKilled) {
                            return;
                        }
                        currentCommand = null;

                        // If there's error, just do nothing and try again later.
                        handleUserNotFoundIfNecessary(resultType);

                        // The result is not inspected beyond the user-not-found case, and the
                        // queue moves on whether the update succeeded or not.
                        doNextCommand();
                    }
                });
                break;

            case UPDATE_LESSON:
                // If the user has no entry for the lesson id, the command is skipped.
                // currentCommand must be cleared by hand here because no task runs to clear it,
                // and the queue then continues.
                UserLessonVo userLessonVo = Global.get().model().userLessons().get(lessonId);
                if(userLessonVo == null) {
                    L.w("lookup failed for lessonId " + lessonId + "; skipping");
                    currentCommand = null;
                    doNextCommand();
                    return;
                }
                // A snapshot is sent, as with UPDATE_USER.
                userLessonVo = userLessonVo.makeCopy();
                new ServiceTasks.UpdateLesson(userLessonVo, new ServiceTasks.OnResultListener() {
                    @Override
                    public void onResult(ServiceTasks.ResultType resultType, List<Command> cmds) {
                        if(isKilled) {
                            return;
                        }
                        currentCommand = null;
                        handleUserNotFoundIfNecessary(resultType);
                        doNextCommand();
                    }
                });
                break;

            default:
        }
    }

    /**
     * Queued commands are discarded. An in-flight sync or update still completes, but its callback
     * returns early; later addCommand calls are ignored and ping throws.
     */
    public void kill() {
        queue.clear();
        isKilled = true;
    }

}
