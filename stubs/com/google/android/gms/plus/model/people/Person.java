// Stand-in for Google Play services' Google+ Person: the signed-in user's profile.
package com.google.android.gms.plus.model.people;

public interface Person {
    boolean hasNickname();

    String getNickname();

    boolean hasName();

    Name getName();

    Image getImage();

    interface Name {
        boolean hasGivenName();

        String getGivenName();

        String getFormatted();
    }

    interface Image {
        String getUrl();
    }
}
