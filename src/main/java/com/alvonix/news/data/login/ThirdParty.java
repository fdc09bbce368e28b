package com.alvonix.news.data.login;

import java.io.Serializable;

/**
 * One third-party account bound to the user (User.connect); nothing reads its fields.
 */
public class ThirdParty implements Serializable {
}
