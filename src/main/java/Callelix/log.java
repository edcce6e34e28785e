package Callelix;

/**
 * Type of podCore.logg, which is never set or read.
 */
public class log {
}
