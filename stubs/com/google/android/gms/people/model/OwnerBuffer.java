// Stand-in for Google Play services' People API OwnerBuffer: the loaded owners, by index.
package com.google.android.gms.people.model;

import java.util.List;

public final class OwnerBuffer {
    private final List<Owner> owners;

    public OwnerBuffer(List<Owner> owners) {
        this.owners = owners;
    }

    public int getCount() {
        return owners.size();
    }

    public Owner get(int position) {
        return owners.get(position);
    }
}
