/*
 * Pairs the current User with a UserLessons instance and manages their stored data: load rebuilds
 * the model from a saved user, makeNew creates a user and saves it, and delete or killAndDelete
 * remove the stored files.
 */
package com.google.android.apps.primer.core.model;

public class Model {

    private User user;
    private UserLessons userLessons;

    public static void delete() {
        User.delete();
        UserLessons.deleteFiles();
    }

    public static Model load() {
        Model m = new Model();
        if (User.hasSavedFile()) {
            m.user = User.load();
        }

        // Without a saved user the whole model is null, so callers must handle a missing model
        // rather than a missing user.
        if (m.user == null) {
            return null;
        }

        m.userLessons = new UserLessons();
        return m;
    }

    public static Model makeNew(
            String email,
            String displayName,
            String givenName,
            String avatarUrl) {
        Model m = new Model();
        m.user = new User(email);
        m.user.setDisplayName(displayName);
        m.user.setGivenName(givenName);
        m.user.setAvatarUrl(avatarUrl);
        m.userLessons = new UserLessons(true);
        m.user.save();
        return m;
    }

    public void killAndDelete() {
        user = null;
        userLessons = null;
        Model.delete();
    }

    public User user() {
        return user;
    }

    public UserLessons userLessons() {
        return userLessons;
    }

}
