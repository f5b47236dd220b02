/*
 * Wraps the integer build type that App reads from resources and passes to RestApiClient.
 */
package build;

public class BuildInfo {

    private final int buildType;

    public BuildInfo(int buildType) {
        this.buildType = buildType;
    }

    public int getBuildType() {
        return buildType;
    }
}
