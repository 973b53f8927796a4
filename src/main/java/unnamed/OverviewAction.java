package unnamed;

/** Shows the village's units and structures. */
public final class OverviewAction implements Action {
    public void execute() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < Village.units.size(); i++) {
            Unit u = (Unit) Village.units.elementAt(i);
            // Units are listed by index, which is the index used in the server's UNIT lines.
            sb.append(i).append(": ").append(u.catalogId).append(' ').append(u.progress).append("%\n");
        }
        for (int i = 0; i < Village.buildings.size(); i++) {
            Structure s = (Structure) Village.buildings.elementAt(i);
            sb.append(s.label).append('(').append(s.count).append(")\n");
        }
        main.GameMain.showAlert(sb.toString());
    }
}
