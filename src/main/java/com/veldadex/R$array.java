/*
 * Holds named integer constants, read as static fields, for login, register and settings arrays.
 */
package com.veldadex;

final class array {
    public static final int login_results=0x7f070004;
    public static final int login_texts=0x7f070000;
    public static final int register_results=0x7f070001;
    public static final int register_texts=0x7f070002;
    public static final int settings_list=0x7f070003;
}
