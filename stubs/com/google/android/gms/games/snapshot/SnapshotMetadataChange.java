/* Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): stored in the app's files, no Play services. */
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/** The metadata to change on commit; a field left null stays as it is. */
public final class SnapshotMetadataChange {
    final Bitmap coverImage;
    final String description;
    final Long playedTimeMillis;

    private SnapshotMetadataChange(Bitmap coverImage, String description, Long playedTimeMillis) {
        this.coverImage = coverImage;
        this.description = description;
        this.playedTimeMillis = playedTimeMillis;
    }

    public static final class Builder {
        private Bitmap coverImage;
        private String description;
        private Long playedTimeMillis;

        public Builder() {
        }

        public Builder setCoverImage(Bitmap coverImage) {
            this.coverImage = coverImage;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            this.playedTimeMillis = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(coverImage, description, playedTimeMillis);
        }
    }
}
