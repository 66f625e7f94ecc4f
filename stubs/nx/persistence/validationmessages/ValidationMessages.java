// Stand-in for part of the outside network and versions library, which cannot be had; written for this project.
package nx.persistence.validationmessages;

public final class ValidationMessages {

    /**
     * A possible statement answers <code>null</code>, so any message means impossible.
     */
    public static boolean isImpossible(final ValidationMessage message) {
        return message != null;
    }

    public static ValidationMessage unclassified(final String reason) {
        return new ValidationMessage(reason);
    }

}
