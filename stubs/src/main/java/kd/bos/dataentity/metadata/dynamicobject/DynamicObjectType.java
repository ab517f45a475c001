// Stand-in for the platform's entity type: no metadata is kept.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicObjectType {
}
