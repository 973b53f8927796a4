package unnamed;

/** Goes to the farm (state 24) of the current village. */
public final class OpenFarmAction implements Action {
    public void execute() {
        // Sends state 24 with the current village's id as the argument.
        Navigator.instance().navigate(24, Village.villageId);
    }
}
