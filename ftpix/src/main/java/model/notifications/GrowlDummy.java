package model.notifications;

/**
 *
 * Do nothing version of Growl notifications
 */
public class GrowlDummy extends Growl{

}
