/**
 * Holds the resource paths of eight sounds as a shared constant array.
 */
public interface Resources {
    String[] soundPaths = {
        "/theme", "/thud", "/explosion", "/hulk_grunt",
        "/punch", "/hulk_transform", "/take_hit", "/electric_zap"
    };
}
