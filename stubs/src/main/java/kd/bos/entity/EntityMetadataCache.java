// Stand-in for the platform's metadata cache: no metadata is kept.
package kd.bos.entity;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String name) {
        return new MainEntityType();
    }
}
