package ch.beekeeper.mitatalks;

/**
 * The app's own Dagger 1 module: it only lets the application be injected.
 */
@dagger.Module(
        injects = {
                MitaTalksApplication.class
        },
        library = true,
        complete = false
)
public class MitaTalksModule {
}
