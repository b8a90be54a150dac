mod 3 data
mod 3 data
mod 3 data
