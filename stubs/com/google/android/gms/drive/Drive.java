/* Stand-in for Google Drive API constants (com.google.android.gms.drive): names only, no Play services. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("drive.appfolder");
    public static final Api API = new Api("Drive.API");

    private Drive() {
    }
}
