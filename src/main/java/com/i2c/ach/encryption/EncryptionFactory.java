/*
 * Empty factory class in the encryption package; it declares no members.
 */
package com.i2c.ach.encryption;

public class EncryptionFactory {
}
