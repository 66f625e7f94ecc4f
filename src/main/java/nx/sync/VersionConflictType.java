/*
 * Kinds of standing between a client's base version and the server's versions.
 */
package nx.sync;

public enum VersionConflictType {
    NO_CONFLICT, WRONG_VERSION_ON_SERVER, TOO_OLD_VERSION_ON_SERVER
}
