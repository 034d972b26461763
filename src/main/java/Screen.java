/**
 * A screen of the front end. HulkGame's members are all static, so it declares none.
 */
public interface Screen
{
}
