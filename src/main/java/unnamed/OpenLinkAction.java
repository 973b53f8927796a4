package unnamed;

import main.GameMidlet;

public final class OpenLinkAction implements Action {
    private final String url;

    public OpenLinkAction(String url) {
        this.url = url;
    }

    /**
     * The url is passed on exactly as given.
     */
    public final void execute() {
        GameMidlet.openLink(url);
    }
}
