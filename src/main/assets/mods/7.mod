mod 7 data
mod 7 data
mod 7 data
mod 7 data
mod 7 data
mod 7 data
mod 7 data
