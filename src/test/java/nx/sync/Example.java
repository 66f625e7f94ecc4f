/*
 * Drives a client and a server VersionedNetwork that share one root through an in-process
 * connection: the client makes versions on its own network, and each is then committed, validated,
 * pulled, resolved or cleared on the server through the connection.
 */
package nx.sync;

import java.util.Arrays;

import nx.core.Addressable;
import nx.core.Nx;
import nx.core.NxExt;
import nx.sync.connections.ValidationStep;
import nx.sync.internal.resolution.ResolveAllNonAddressable;
import nx.sync.internal.server.VersionedNetworkConnection;
import nx.versions.NxVersionsExt;
import nx.versions.VersionedNetwork;
import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

/**
 * A client and a server network joined by a connection; each job is called once and what its
 * callback received is printed.
 */
public class Example {

    public static void main(final String[] args) {
        Addressable root = NxExt.identify("notes").with("urn:notes");
        VersionedNetwork server = new VersionedNetwork(root);
        VersionedNetwork client = new VersionedNetwork(root);
        // ResolveAllNonAddressable picks the nodes that resolve sends along with a requested node.
        VersionedNetworkConnection connection = new VersionedNetworkConnection(server, new ResolveAllNonAddressable());
        RecordingCallback callback = new RecordingCallback();

        Addressable note = NxExt.identify("note").with("urn:note");
        // Processing a statement on the client returns the version it made, which is what commit
        // and validate take.
        ChainedVersionData appendNote = (ChainedVersionData) client.processStatement(Nx.append(note).to(root));
        // An undefined version of root with offset 0 as base says the client has received nothing
        // from the server yet.
        connection.commit(appendNote, new RelativeVersionData(NxVersionsExt.undefinedVersion(root), 0), callback);
        System.out.println("commit " + appendNote.getDoStatement() + ": " + callback.received);

        ChainedVersionData appendTitle = (ChainedVersionData) client.processStatement(Nx.append("title").to(root));
        ChainedVersionData appendText = (ChainedVersionData) client.processStatement(Nx.append("text").to(note));
        // After appendNote was committed, the client's base for further root changes is that
        // version.
        RelativeVersionData lastReceived = new RelativeVersionData(Nx.reference(appendNote), 0);
        // The text goes below note, which has no received versions yet, so its step gets note's
        // undefined version as base.
        RelativeVersionData noneOfNote = new RelativeVersionData(NxVersionsExt.undefinedVersion(note), 0);
        connection.validate(Arrays.asList(new ValidationStep(appendTitle, lastReceived), new ValidationStep(appendText, noneOfNote)), callback);
        System.out.println("validate [" + appendTitle.getDoStatement() + ", " + appendText.getDoStatement() + "]: " + callback.received);

        // These two commits are not printed; the pull below overwrites what the callback recorded.
        connection.commit(appendTitle, lastReceived, callback);
        connection.commit(appendText, noneOfNote, callback);
        connection.pullVersions(root, NxVersionsExt.undefinedVersion(root), callback);
        System.out.println("pull versions of " + root + " after none: " + callback.received);

        connection.resolve(Nx.reference(root), callback);
        System.out.println("resolve " + root + ": " + callback.received);

        connection.clearVersions(root, 1, callback);
        System.out.println("clear versions of " + root + " keeping 1: " + callback.received);

        System.out.println("state: commit responses pending for " + root + ": " + connection.getState().commitResponsesPendingForNode(root));
    }

}
